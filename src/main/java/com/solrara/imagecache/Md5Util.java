/*
 * Turns a string into the 32-character lowercase hex of its UTF-8 MD5 digest, and returns the
 * input unchanged when it is null, empty or hashing throws.
 */
package com.solrara.imagecache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {  
    
    public static String md5(String str) {  
        if(str != null && !str.equals("")) {  
            try {  
                MessageDigest md = MessageDigest.getInstance("MD5");  
                char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',  
                        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };  
                byte[] digest = md.digest(str.getBytes("UTF8"));  
                StringBuffer sb = new StringBuffer();  
                  
                for (int i = 0; i < digest.length; i++) {  
  
                    // Masking with 0xFF makes a negative byte positive, so -1 becomes 255 and
                    // gives "f" then "f"; 0x3A gives "3" then "a".
                    sb.append(HEX_DIGITS[(digest[i] & 0xFF) / 16]);  
                    sb.append(HEX_DIGITS[(digest[i] & 0xFF) % 16]);  
                }  
                str  = sb.toString();  
            } catch (NoSuchAlgorithmException e) {  
            	  
            } catch (Exception e) {  

            }  
        }  
        return str;  
    }  
}
