/*
 * Batch for removal, in which the Like and Favorite lists both reuse LikeRequest.
 */
package com.quarafen.C4IOconclave.APIModel;

import java.util.List;

public class DeleteReq {

    public List<LikeRequest> Like;
    public List<LikeRequest> Favorite;
}
