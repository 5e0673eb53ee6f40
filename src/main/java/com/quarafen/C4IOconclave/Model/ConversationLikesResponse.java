package com.quarafen.C4IOconclave.Model;

import com.quarafen.C4IOconclave.APIModel.ConvoLikes;

import java.util.List;

/**
 * Reply to the call listing who liked a post; status is "200" on success.
 */
public class ConversationLikesResponse {
    /**
     * A string, so compare it with "200" as text, not as a number.
     */
    public String status;
    public List<ConvoLikes> data;
}
