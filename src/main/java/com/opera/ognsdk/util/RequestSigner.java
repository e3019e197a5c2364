/*
 * Builds a request signature: the name/value pairs go into a map, are rendered as one lowercase
 * string sorted by name, and that string is passed with the API key to AuthSigner.buildSignature,
 * whose result is returned.
 */
package com.opera.ognsdk.util;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;

public class RequestSigner {

    /**
     * A repeated parameter name keeps only its last value, since HashMap.put overwrites.
     */
    public static String sign(String apiKey, List<NameValuePair> params) {

        final Map<String, String> requestMap = new HashMap<String, String>();

        for (NameValuePair param : params) {
            requestMap.put(param.getName(), param.getValue());
        }

        String m = buildCanonicalString(requestMap);
        return buildSignature(m, apiKey);
    }

    private static String buildSignature(String m, String hexEncodedApiKey) {

        return AuthSigner.buildSignature(m, hexEncodedApiKey);

    }

    /**
     * Example: {b=" ", A="X"} sorts case-insensitively to A, b, renders as "AXbunspecified" and
     * returns "axbunspecified"; keys that differ only in case merge into one entry.
     */
    private static String buildCanonicalString(Map<String, String> requestMap) {

        final Map<String, String> map = new TreeMap<String, String>(IgnoreCaseComparator.INSTANCE) {
            @Override
            public String toString() {
                StringBuilder m = new StringBuilder();
                for (String key : keySet()) {
                    m.append(key);
                    m.append(StringUtils.isBlank(get(key)) ? "unspecified" : get(key));
                }
                return m.toString();
            }
        };
        map.putAll(requestMap);
        return map.toString().toLowerCase();
    }

    /**
     * Raw Comparator whose String casts hold because every key comes from NameValuePair.getName.
     */
    private static class IgnoreCaseComparator implements Comparator {

        public static final IgnoreCaseComparator INSTANCE = new IgnoreCaseComparator();

        public int compare(Object o1, Object o2) {
            return compareIgnoreCase((String)o1, (String)o2);
        }

        public int compareIgnoreCase(String first, String second) {
            return first.compareToIgnoreCase(second);
        }
    }
}
