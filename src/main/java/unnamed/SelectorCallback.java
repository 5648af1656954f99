/*
 * Adapts one message channel to the API. The method number fixed at construction tells open which
 * selector to run, and the reply handler is passed on untouched so the API answers when it is
 * done.
 */
package unnamed;

import java.util.List;

/**
 * The pigeon handler of one file selector method (0 openFile, 1 openFiles, 2 getDirectoryPath):
 * hands the call's argument list and its reply to the API.
 */
public final class SelectorCallback implements MessageHandler {
    public final ErrorAction api;
    public final int method;

    public SelectorCallback(ErrorAction api, int method) {
        this.api = api;
        this.method = method;
    }

    @Override
    public void onMessage(Object message, MessageReplyHandler reply) {
        this.api.open(this.method, (List) message, reply);
    }
}
