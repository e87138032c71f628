/*
 * Scales and crops images with imgscalr and decodes a base64 data payload. scaleToQuadraticSize
 * first cuts a centered square via getQuadraticViewport and shrinks it only when it exceeds the
 * limit. scaleImage and scaleWidthToFixedHeight compute target sizes that keep the aspect ratio.
 */
package com.renrotix.util;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Base64;

import org.imgscalr.Scalr;

public final class ImageUtils {

    /**
     * Scales the passed image so that it fits into the given width and height
     * while keeping its aspect ratio.
     */
    public static BufferedImage scaleImage(BufferedImage original,
            int width, int height) {
        int imageWidth,imageHeight;
        // Comparing the two scale factors picks the side that reaches its bound first. For
        // example, fitting 800x400 into 200x200 gives 0.25 against 0.5, so width limits and the
        // height becomes 400*200/800 = 100.
        if ((double) width / (double) original.getWidth() < (double) height / (double) original.getHeight()) {
            // width is the limiting side --> set fixed width
            imageWidth = width;
            imageHeight = original.getHeight() * width / original.getWidth();
        } else {
            // height is the limiting side --> set fixed height
            imageWidth = original.getWidth() * height / original.getHeight();
            imageHeight = height;
        }

        return Scalr.resize(original, Scalr.Method.BALANCED, imageWidth, imageHeight, Scalr.OP_ANTIALIAS);
    }

    public static BufferedImage scaleToQuadraticSize(BufferedImage image, final int maxLengthPerSideInPx) {
        Rectangle viewport = getQuadraticViewport(image);
        BufferedImage transformedAvatar = Scalr.crop(
                image,
                (int) viewport.getX(),
                (int) viewport.getY(),
                (int) viewport.getWidth(),
                (int) viewport.getHeight()
        );
        // Only crops larger than the limit are downscaled; smaller images keep their cropped size
        // rather than being enlarged.
        if (viewport.getWidth() > maxLengthPerSideInPx || viewport.getHeight() > maxLengthPerSideInPx) {
            transformedAvatar = Scalr.resize(
                    transformedAvatar,
                    maxLengthPerSideInPx,
                    maxLengthPerSideInPx
            );
        }
        return transformedAvatar;
    }

    public static Long scaleWidthToFixedHeight(long maxWidth, long fixedHeight, BufferedImage image) {
        // Width follows from the aspect ratio at the fixed height and is capped at maxWidth. For
        // example, 1000x500 at height 100 gives 200, which is returned as 150 when maxWidth is
        // 150.
        long width = image.getWidth() * fixedHeight / image.getHeight();
        return Math.min(width, maxWidth);
    }


    // ------------------------------------------------------------------------------------------------------
    // private helpers
    // ------------------------------------------------------------------------------------------------------

    private static Rectangle getQuadraticViewport(BufferedImage base) {
        int originalWidth = base.getWidth();
        int originalHeight = base.getHeight();
        if (originalWidth > originalHeight) { // landscape
            // Half of the excess width is cut from the left, which centers the square. With
            // 1000x600, the crop starts at x=200 and is 600 wide.
            int removePerSide = (originalWidth - originalHeight) / 2;
            return new Rectangle(0 + removePerSide, 0, originalHeight, originalHeight);
        } else { // portrait or square
            int removePerSide = (originalHeight - originalWidth) / 2;
            return new Rectangle(0, 0 + removePerSide, originalWidth, originalWidth);
        }
    }

    public static byte[] decodeBase64(String rawData) {
        String find = "base64,";
        // Everything up to and including the first "base64," marker, such as a data URL prefix, is
        // dropped before decoding.
        String tokens = rawData.substring(rawData.indexOf(find) + find.length());
        String avatarImageBase64 = org.apache.commons.lang3.StringUtils.replace(
                tokens,"%2F","/"
        );
        return Base64.getDecoder().decode(avatarImageBase64);
    }

}
