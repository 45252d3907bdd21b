// Stands in for the host's test-environment settings: the public key that test configs are signed with.
package com.heytap.env;

public final class TestEnv {

    public static String cloudConfigSignatureKey() {
        return "3059301306072a8648ce3d020106082a8648ce3d03010703420004be7befe2ffea4a8837c91228ced2fd52a940ae00b89088e315e1e012582644199f78f8388f9e9d30c936eb0143ca43f28d8ee9a844201af9cbceb71204f10870";
    }
}
