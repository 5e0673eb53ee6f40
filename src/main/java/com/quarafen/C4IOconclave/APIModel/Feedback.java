package com.quarafen.C4IOconclave.APIModel;

/**
 * A question of a feedback form as the sync sends it; FeedbacksDB is its copy.
 */
public class Feedback {
}
