package unnamed;

/** Known extensions for parsing (protobuf-lite ExtensionRegistryLite); this runtime registers none. */
public class ExtensionRegistry {
}
