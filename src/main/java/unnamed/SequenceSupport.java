package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequenceSupport extends BaseSequence {

  /**
   * Iterates sequence once. No elements gives the shared empty list, one gives a single-element list, and
   * more gives a new ArrayList.
   */
  public static List toList(final Sequence sequence) {
    final Iterator iterator = sequence.iterator();
    if (!iterator.hasNext()) {
      return EmptyList.INSTANCE;
    }
    final Object first = iterator.next();
    if (!iterator.hasNext()) {
      return CollectionUtils.listOf(first);
    }
    final ArrayList list = new ArrayList();
    list.add(first);
    while (iterator.hasNext()) {
      list.add(iterator.next());
    }
    return list;
  }

}
