/*
 * Forwards status lines into the engine journal, checking the service's journal flag for every
 * line. A failed write is reported through ErrorLogger under a tag chosen by kind, and is not
 * thrown.
 */
package unnamed;

import engine.Engine;
import shop.xash.XashVpnService;

/**
 * A journal-line sink of the service: kind 0 for the VPN network watch, 1 for the health
 * monitor. Lines reach the engine's journal only while the service journals.
 */
public final class LinkCallback {
    public final XashVpnService service;
    public final int kind;

    public LinkCallback(XashVpnService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    public final void append(String line) {
        if (!service.journal) return;
        try {
            Engine.journalNote(line);
        } catch (Exception e) {
            // kind 0 gives the tag VpnDnsWatch; any other value gives TunnelHealth.
            ErrorLogger.log(e, "journal line not written: ", kind == 0 ? "VpnDnsWatch" : "TunnelHealth");
        }
    }

    public final void onStatus(String line) {
        append(line);
    }
}
