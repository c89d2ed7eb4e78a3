package com.fenrolia.api;

import com.google.a.a.a_2;
import com.google.a.a.b;
import com.google.a.a.c;
import com.google.a.a.f;
import com.google.a.a.g;

import java.io.UnsupportedEncodingException;

public final class ApiGroupList
        extends f {
    public ApiGroup[] groups = ApiGroup.getArray();

    public ApiGroupList() {
        this.o = -1;
    }

    @Override
    public final void a(b output)
            throws c, UnsupportedEncodingException {
        ApiGroup group;
        int i;
        if ((this.groups != null) && (this.groups.length > 0)) {
            i = 0;
            for (; i < this.groups.length; ) {
                group = this.groups[i];
                if (group != null) {
                    output.a(1, group);
                }
                i += 1;
            }
        }
        super.a(output);
    }

    @Override
    protected final int b() {
        ApiGroup group;
        int j = super.b();
        int i = j;
        if (this.groups != null) {
            i = j;
            if (this.groups.length > 0) {
                int k = 0;
                for (; ; ) {
                    i = j;
                    if (k >= this.groups.length) {
                        break;
                    }
                    group = this.groups[k];
                    i = j;
                    if (group != null) {
                        i = j + b.b(1, group);
                    }
                    k += 1;
                    j = i;
                }
            }
        }
        return i;
    }

    @Override
    public final f a(a_2 input) {
        for (; ; ) {
            int i = input.a();
            switch (i) {
                case 0:
                    return this;
                case 10: {
                    // Repeated field: append all consecutive groups carrying this tag.
                    int i2 = g.b(input, 10);
                    int i1 = this.groups == null ? 0 : this.groups.length;
                    ApiGroup[] groupArray = new ApiGroup[i1 + i2];
                    if (i1 != 0) {
                        System.arraycopy(this.groups, 0, groupArray, 0, i1);
                    }
                    while (i1 < groupArray.length - 1) {
                        groupArray[i1] = new ApiGroup();
                        input.a(groupArray[i1]);
                        input.a();
                        i1 += 1;
                    }
                    groupArray[i1] = new ApiGroup();
                    input.a(groupArray[i1]);
                    this.groups = groupArray;
                    break;
                }
                default:
                    if (!g.a(input, i)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static ApiGroupList parseFrom(byte[] data) {
        return f.a(new ApiGroupList(), data);
    }
}
