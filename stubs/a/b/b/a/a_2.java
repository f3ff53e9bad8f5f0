/*
 * Stand-in for the Samsung accessory SDK's exception a.b.b.a.a_2 (the name as the SDK ships it), which
 * SA.initialize throws when the accessory framework can't be used; b() gives its type code (0 to 4).
 */
package a.b.b.a;

public class a_2 extends Exception {
    private final int type;

    public a_2(String message, int type) {
        super(message);
        this.type = type;
    }

    public int b() {
        return type;
    }
}
