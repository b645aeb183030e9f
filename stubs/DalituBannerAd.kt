// Stand-in for the ad banner (an ad service, not rebuilt here): a plain grey strip marked 광고 where
// the banner would load. It fetches and shows no ads.
package com.belrelix.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DalituBannerAd(modifier: Modifier = Modifier) {
    Box(modifier.padding(vertical = 16.dp).height(50.dp).background(Ios.card), contentAlignment = Alignment.Center) {
        Text("광고", color = Ios.grey)
    }
}
