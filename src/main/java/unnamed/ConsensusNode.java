/*
 * Defines one shared sentinel, UNDECIDED, meant to be compared by identity; its toString only
 * labels it in output.
 */
package unnamed;

/**
 * The decision of an atomic operation, agreed on once by all threads (kotlinx AtomicOp consensus).
 */
public interface ConsensusNode {
    /** No decision yet (kotlinx NO_DECISION). */
    ConsensusNode UNDECIDED = new ConsensusNode() {
        @Override
        public String toString() {
            return "<NO_DECISION>";
        }
    };
}
