/*
 * A worker job that writes one fixed journal line through the engine, stamped with the current
 * time and the device's default time zone, and returns null as its result.
 */
package unnamed;

import java.util.TimeZone;

import engine.Engine;

/**
 * Journal work on the service's worker. Kind 8: lockdown was switched on while the LAN bypass ran.
 */
public final class ServiceCommand implements EngineWork {

    public ServiceCommand(int kind) {
    }

    @Override
    public final Object invoke() {
        Engine.journalNote(AlwaysOnPrefs.formatJournalLine("блокировка без VPN: обход LAN выключен",
                System.currentTimeMillis(), TimeZone.getDefault(), ""));
        return null;
    }
}
