/*
 * Declares no members; KeywordPairParser extends it.
 */
package com.solrara.parser;

public abstract class BaseParser {
}
