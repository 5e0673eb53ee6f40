package com.quarafen.C4IOconclave.BCCMEvent.Model;

import java.util.List;

/**
 * Reply to the e-kit call.
 */
public class EkitDataResp {
    public String status;
    /**
     * One Ekits per folder or per loose document.
     */
    public List<Ekits> e_kits;
}
