// Stand-in for Firebase's indexed node: a node's children in key order.
package i9;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import x8.e_2;

public class i_2 implements Iterable<m_2> {

    public static final e_2<m_2> d = new e_2<>(new ArrayList<>(), null);

    private final e_2<m_2> children;

    public i_2(Object node) {
        List<m_2> list = new ArrayList<>();
        if (node instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                list.add(new m_2(keys.next()));
            }
        }
        children = list.isEmpty() ? d : new e_2<>(list, Comparator.comparing((m_2 m) -> m.a.a));
    }

    @Override
    public Iterator<m_2> iterator() {
        return children.iterator();
    }
}
