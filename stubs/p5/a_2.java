// Stand-in for Google Play services' AccountPicker (obfuscated p5.a_2) and its chooser options builder
// (a_3: a selected account, b allowable accounts, c allowable account types, d always prompt,
// e description override, f extra options). a(options) is the account chooser intent.
package p5;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class a_2 {
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    private a_2() {
    }

    public static final class a_3 {
        public Account a;
        public ArrayList<Account> b;
        public ArrayList<String> c;
        public boolean d;
        public String e;
        public Bundle f;
    }

    public static Intent a(a_3 options) {
        Intent intent = new Intent(ACTION_CHOOSE_ACCOUNT);
        intent.setPackage("com.google.android.gms");
        intent.putExtra("allowableAccounts", options.b);
        if (options.c != null) intent.putExtra("allowableAccountTypes", options.c.toArray(new String[0]));
        intent.putExtra("addAccountOptions", options.f);
        intent.putExtra("selectedAccount", options.a);
        intent.putExtra("alwaysPromptForAccount", options.d);
        intent.putExtra("descriptionTextOverride", options.e);
        return intent;
    }
}
