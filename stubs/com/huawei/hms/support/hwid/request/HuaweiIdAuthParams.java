// Stand-in for the HMS account SDK's HuaweiIdAuthParams: the fields and scopes a sign-in asks for.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(new LinkedHashSet<>(),
            new ArrayList<>());

    private final Set<String> fields;

    private final List<Scope> scopes;

    HuaweiIdAuthParams(Set<String> fields, List<Scope> scopes) {
        this.fields = fields;
        this.scopes = scopes;
    }

    public Set<String> getRequestedFields() {
        return fields;
    }

    public List<Scope> getRequestScopeList() {
        return scopes;
    }
}
