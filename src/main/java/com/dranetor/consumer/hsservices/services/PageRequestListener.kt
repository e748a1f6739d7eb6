/*
 * Adapts a packages fragment to the paging callback: each run calls setListExpanded(1) on it.
 */
package com.dranetor.consumer.hsservices.services

import com.dranetor.consumer.packages.fragment.ServiceBasedPackagesFragment

class PageRequestListener(private val packagesFragment: ServiceBasedPackagesFragment) : ServiceBasedPackagesFragment.Callback {
    override fun run() {
        packagesFragment.setListExpanded(1)
    }
}
