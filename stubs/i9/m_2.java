// Stand-in for Firebase's named node: a child of a node, known by its key (a.a).
package i9;

public class m_2 {

    public final Key a;

    public m_2(String key) {
        a = new Key(key);
    }

    public static class Key {
        public final String a;

        Key(String a) {
            this.a = a;
        }
    }
}
