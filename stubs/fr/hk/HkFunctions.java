/*
 * STAND-IN for fr.hk.HkFunctions, the Human Knowledge engine library, which is outside code
 * that can't be had here. Written from its callers in welmetro.hk_engine.HkEngine: only the
 * members they use. It does plain keyword work on a knowledge base in UTF-8 text, one category
 * a line, "Name: keyword, keyword, ..." (see stubs/bdd.fin).
 */
package fr.hk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HkFunctions {

    public static class HkConfig {
        private final Map<String, Set<String>> keywords = new LinkedHashMap<String, Set<String>>();
    }

    public static class HkResult {
        private final Set<String> words;

        private HkResult(Set<String> words) {
            this.words = words;
        }
    }

    public static class HkException extends Exception {
        public HkException(String message) {
            super(message);
        }
    }

    HkFunctions() {
    }

    public HkConfig inputConfig(HkConfig config, byte[] data) throws HkException {
        HkConfig ret = (config == null) ? new HkConfig() : config;
        for (String line : new String(data, StandardCharsets.UTF_8).split("\\r?\\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new HkException("malformed knowledge base line: " + line);
            }
            ret.keywords.put(line.substring(0, colon).trim(), words(line.substring(colon + 1)));
        }
        return ret;
    }

    public List<String> getAllCategories(HkConfig config) throws HkException {
        return new ArrayList<String>(checked(config).keywords.keySet());
    }

    public HkResult analyse(HkConfig config, String text) throws HkException {
        checked(config);
        return new HkResult(words(text));
    }

    public List<String> categorize(HkConfig config, HkResult res) throws HkException {
        List<String> ret = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> e : checked(config).keywords.entrySet()) {
            if (!Collections.disjoint(e.getValue(), res.words)) {
                ret.add(e.getKey());
            }
        }
        return ret;
    }

    private static HkConfig checked(HkConfig config) throws HkException {
        if (config == null) {
            throw new HkException("no knowledge base loaded");
        }
        return config;
    }

    private static Set<String> words(String text) {
        Set<String> ret = new HashSet<String>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        ret.remove("");
        return ret;
    }
}
