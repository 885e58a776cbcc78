/*
 * Holds library metadata: getVersion returns a fixed version string, and no instance is needed.
 */
package net.daum.mf.browser.gen;

/**
 * 라이브러리의 메타데이터
 */
public class MobileBrowserLibraryAndroidMeta {

    protected MobileBrowserLibraryAndroidMeta() {
    }


    /**
     * 버전
     */
    public static String getVersion() {
        return "1.0.21";
    }
}
