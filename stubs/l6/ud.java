// Stand-in for Google Mobile Ads SDK internals: l6.ud is the init-complete listener wrapper handed to the client.
package l6;

public class ud {
    public final vd a;

    public ud(vd sdk) {
        this.a = sdk;
    }
}
