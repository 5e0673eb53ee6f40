package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * Reply to the gallery call.
 */
public class GalleryResp {
    public String status;
    /**
     * Every picture of the gallery, each carrying its own folder.
     */
    public List<Image> galleries;
}
