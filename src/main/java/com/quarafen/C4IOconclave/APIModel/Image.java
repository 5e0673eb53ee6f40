/*
 * Wraps a single image URL; Event keeps a list of these.
 */
package com.quarafen.C4IOconclave.APIModel;

public class Image {
    public String image_url;

}
