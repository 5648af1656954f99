/*
 * Declares eleven callbacks with no default bodies: onElapsed returns a long, isReady returns a
 * boolean, and three take a TypefaceSink owner.
 */
package unnamed;

/** Приёмник событий сетевого мониторинга. */
public interface NetEventSink {

    void onUpdate(int servers);

    void onLocation(int location, double lat, double lon);

    void onRequest(ZoneReport response, ChannelDispatcher onNetEvent);

    void onCount(int disconnect);


    void onPair(int zoneId, int newState);


    long onElapsed(TypefaceSink owner);

    boolean isReady();

    void onEnabled(boolean cursor);

    void onResult(ZoneExchange owner);

    void onStop(TypefaceSink owner);

    void onStart(TypefaceSink owner);
}
