/*
 * Casts the result to SignInResult and returns its account; any other result type throws
 * ClassCastException.
 */
package app.signin;

public final class AccountExtractor implements t5.g_2.a_2 {

    //region t5.g_2.a_2
    @Override
    public final Object a(q5.d_2 result) {
        return ((SignInResult)result).account;
    }
    //endregion
}
