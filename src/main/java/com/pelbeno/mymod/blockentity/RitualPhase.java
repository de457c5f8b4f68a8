package com.pelbeno.mymod.blockentity;

/** Where a forbidden core stands in the rite. */
public enum RitualPhase {
    /** No ritual running. */
    IDLE,
    /** A player is choosing who to bring back. */
    SELECTING,
    /**
     * Like every non-IDLE phase, this hides the altar preview, and the beam stays off.
     */
    RISING,
    CONSUMING,
    /** The beam is shown. */
    BEAM,
    /** The beam follows the descent and then fades. */
    DESCENDING,
}
