// Stand-in for the HMS account SDK's HuaweiIdAuthParamsHelper: builds HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

import com.huawei.hms.support.api.entity.auth.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HuaweiIdAuthParamsHelper {
    private final Set<String> fields;

    private final List<Scope> scopes;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams base) {
        fields = new LinkedHashSet<>(base.getRequestedFields());
        scopes = new ArrayList<>(base.getRequestScopeList());
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        fields.add("authorizationCode");
        return this;
    }

    public HuaweiIdAuthParamsHelper setUid() {
        fields.add("uid");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        fields.add("accessToken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setMobileNumber() {
        fields.add("mobileNumber");
        return this;
    }

    public HuaweiIdAuthParamsHelper setScopeList(List<Scope> scopeList) {
        scopes.addAll(scopeList);
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(fields, scopes);
    }
}
