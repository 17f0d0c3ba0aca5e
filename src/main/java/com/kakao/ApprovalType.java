/*
 * Two approval kinds whose string form is the lowercase constant name; a static reverse map is
 * keyed by that lowercase string.
 */
package com.kakao;

import java.util.HashMap;
import java.util.Map;

public enum ApprovalType {
    INDIVIDUAL, PROJECT;
    private static final Map<String, ApprovalType> REVERSE_MAP = new HashMap<String, ApprovalType>();
    static {
        for (ApprovalType type : ApprovalType.values()) {
            REVERSE_MAP.put(type.toString(), type);
        }
    }

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
