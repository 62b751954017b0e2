/*
 * Provides a topic search callback that adds no behaviour of its own.
 */
package com.solrara.taoke.fragment;

class NoOpTopicSearchCallback implements TopicSearchFragment.SearchCallback {
}
