// Stand-in for Firebase's immutable sorted set: a read-only copy of the items, sorted by the order given.
package x8;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class e_2<T> implements Iterable<T> {

    private final List<T> items;

    public e_2(Collection<T> items, Comparator<? super T> order) {
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(order);
        this.items = Collections.unmodifiableList(sorted);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
