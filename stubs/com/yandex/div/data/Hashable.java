// Stand-in for the Yandex Div SDK's Hashable, which no registry serves; only the member the project calls.
package com.yandex.div.data;

public interface Hashable {
    int hash();
}
