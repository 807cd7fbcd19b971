/*
 * Unchecked exception whose message puts a fixed note that building the guide fragment failed in
 * front of the stored detail text.
 */
package com.ralreria.center.guideview;

class GuideBuildException extends RuntimeException {
    private final String detail;

    public GuideBuildException(String detailMessage) {
        this.detail = detailMessage;
    }

    private static final long serialVersionUID = 6208777692136933357L;

    @Override
    public String getMessage() {
        return "Build GuideFragment failed: " + detail;
    }

}
