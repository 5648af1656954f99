/*
 * Registers three pigeon message channels on a messenger for opening one file, opening several and
 * picking a directory. All three share one lazily built codec and forward to the given api.
 */
package unnamed;

public final class FileSelectorApiSetup {
    public static final FileSelectorApiSetup INSTANCE = new FileSelectorApiSetup();
    public static final LazyValue messageCodec = new LazyValue(new FileSelectorCodec(0));

    public static void setUp(BinaryMessenger binaryMessenger, ErrorAction api) {
        // Fails fast with NullPointerException on a null messenger, before any channel is created.
        binaryMessenger.getClass();
        // The SelectorCallback index selects the operation: 0 for openFile, 1 for openFiles and 2
        // for getDirectoryPath.
        new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.file_selector_android.FileSelectorApi.openFile", (MessageCodec) messageCodec.get(), null).setHandler(new SelectorCallback(api, 0));

        new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.file_selector_android.FileSelectorApi.openFiles", (MessageCodec) messageCodec.get(), null).setHandler(new SelectorCallback(api, 1));

        new BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.file_selector_android.FileSelectorApi.getDirectoryPath", (MessageCodec) messageCodec.get(), null).setHandler(new SelectorCallback(api, 2));
    }
}
