package com.dranetor.consumer.constants;

/**
 * Holds image URLs that depend on the current display density.
 */
public final class ImageUrls {

    /**
     * This will append density label to anu given image url as suffoix.
     * @param baseUrl Base Image Url, PNG or JPG
     * @return returns a new url with the density label as suffix
     */
    public static String withDensitySuffix(String baseUrl)
    {
        // A null URL is returned unchanged.
        if(baseUrl!=null){
            int startPoint = baseUrl.lastIndexOf(".");
            // A URL without a dot, or with its only dot at index 0, is returned unchanged.
            if(startPoint>0){
                StringBuilder stringBuilder = new StringBuilder(baseUrl);
                // The label goes in before the last dot, so "a/b.png" becomes "a/bxhdpi.png" on an
                // xhdpi device, with no separator.
                stringBuilder.insert(startPoint,String.format("%s",DisplayDensity.currentDensity().getLabel()));
                baseUrl = stringBuilder.toString();
            }
        }
        return baseUrl;
    }

    static {
        // These strings are local to the block and are discarded once it finishes.
        String welcomeSplashUrl = "https://images.carepoint.example/background/welcome_splash_image_" + DisplayDensity.currentDensity().getLabel() + ".png";
        String knowBodyUrl = "https://images.carepoint.example/dashboard/knowbody/img_know_your_body_"+DisplayDensity.currentDensity().getLabel()+".png";
    }

    /**
     * Computed once when the class loads, so the density label is fixed from then on.
     */
    public static final String reportsBannerUrl = "https://images.carepoint.example/dashboard/reports/img_reports_banner_" + DisplayDensity.currentDensity().getLabel() + ".png";

    public static final String exerciseVideoUrl ="https://media-dev.carepoint.example/exercisevideos/019_Bicep_WallStretch_" + DisplayDensity.currentDensity().getLabel() + ".mp4";


}
