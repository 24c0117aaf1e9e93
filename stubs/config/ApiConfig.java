// Stand-in for the maker's app-wall library (config.ApiConfig): listener told which gift was picked.
package config;

import com.prisario.appwall.GiftEntity;

public interface ApiConfig {

    void onGiftSelected(GiftEntity gift);
}
