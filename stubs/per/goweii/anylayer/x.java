// Stand-in for AnyLayer: told when a layer is shown (a) and dismissed (b).
package per.goweii.anylayer;

public interface x {
    void a(s layer);

    void b(s layer);
}
