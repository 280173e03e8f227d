/*
 * Loads a store from the repository, exposes it and its images through state flows, and drives two
 * popups: a store sheet that lists purchasable packages and a single-product popup. Prices come
 * from RevenueCat, whose callback API is wrapped in callbackFlow so that results arrive as flow
 * emissions, which the view model collects into StorePopupState and ProductPopupState.
 * fetchProducts should run first, because the package, image-caching and store-text paths all read
 * the store held in _store and fall back to empty lists or null until it is set. Whether the
 * product popup opens depends on a seen-at timestamp kept in LocalStorage.
 */
package com.braneno.app.core.presentation.viewmodels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.Coil
import coil.request.ImageRequest
import com.braneno.app.core.domain.models.ActiveStore
import com.braneno.app.core.domain.models.Product
import com.braneno.app.core.domain.models.ProductPackage
import com.braneno.app.core.domain.models.Store
import com.braneno.app.core.domain.models.enums.StoreType
import com.braneno.app.core.domain.models.states.ProductPopupState
import com.braneno.app.core.domain.models.states.StorePopupState
import com.braneno.app.core.domain.repositories.ProductRepository
import com.braneno.app.core.presentation.LocalStorage
import com.braneno.app.core.presentation.popups.product_popup.ProductPopupType
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.interfaces.GetStoreProductsCallback
import com.revenuecat.purchases.models.StoreProduct
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProductViewModel(
    private val localStorage: LocalStorage,
    private val productRepository: ProductRepository
) : ViewModel() {
    /**
     * Null until fetchProducts gets a store; the getters below read it each time they are called
     * rather than holding a copy.
     */
    private val _store = MutableStateFlow<Store?>(null)
    val store: StateFlow<Store?> = _store.asStateFlow()

    private val _bannerImage = MutableStateFlow<Int?>(null)
    val bannerImage = _bannerImage.asStateFlow()

    private val _bubbleImage = MutableStateFlow<Int?>(null)
    val bubbleImage = _bubbleImage.asStateFlow()

    private val _state = MutableStateFlow(StorePopupState())
    val state: StateFlow<StorePopupState> = _state.asStateFlow()

    private val _productPopupState = MutableStateFlow(ProductPopupState())
    val productPopupState = _productPopupState.asStateFlow()

    private fun get_storeImage(): String? = _store.value?.pageImage

    /**
     * Empty when no store is loaded, so callers map over nothing instead of handling null.
     */
    private val get_productList: List<Product>
        get() = _store.value?.productList ?: emptyList()

    private val get_specialProductList: List<Product>
        get() = _store.value?.specialProductList ?: emptyList()

    /**
     * Kept so that openStore can cancel an earlier collection before starting a new one, and so
     * that closeStore can stop it.
     */
    private var packageFlowJob: Job? = null
    /**
     * Non-null while a show attempt is pending; showProductPopup uses it to ignore repeated calls
     * during that window.
     */
    private var showProductPopupJob: Job? = null

    fun fetchProducts() {
        viewModelScope.launch {
            // A null store leaves all state untouched, so any earlier values remain.
            val store = productRepository.getStore() ?: return@launch
            _store.update { store }
            _bannerImage.update { store.getBannerImage() }
            _bubbleImage.update { store.getBubbleImage() }

            // Runs as a child coroutine that waits 1.5 seconds before fetching the popup package.
            // It starts after _store is set, which getPopupProductPackage needs in order to find
            // popupProduct.
            launch {
                delay(1500)
                getPopupProductPackage().collect { pp ->
                    _productPopupState.update { it.copy(productPackage = pp) }
                }
            }
        }
    }

    /**
     * Enqueues Coil requests with memory and disk caching for the popup product, both product
     * lists and the store page image, so that later screens can load them from cache. The results
     * are not awaited.
     */
    fun cacheMedias(context: Context) {
        val requests = (listOfNotNull(_store.value?.popupProduct) + get_productList + get_specialProductList)
            .map { product ->
                ImageRequest.Builder(context)
                    .data(product.image)
                    .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                    .diskCachePolicy(coil.request.CachePolicy.ENABLED)
                    .crossfade(true)
                    .build()
            }

        val storeImageRequests = listOf(
            ImageRequest.Builder(context)
                .data(get_storeImage())
                .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                .diskCachePolicy(coil.request.CachePolicy.ENABLED)
                .crossfade(true)
                .build(),
        )

        (requests + storeImageRequests).forEach {
            Coil.imageLoader(context).enqueue(it)
        }
    }

    /**
     * Asks RevenueCat for the rcIds of the given products and emits one list per callback. Each
     * returned store product is paired with the first product whose rcId matches it. Store
     * products with no match are dropped, and the output follows RevenueCat's order, which
     * openStore re-sorts by rank.
     */
    private fun getPackages(list: List<Product>): Flow<List<ProductPackage>> = callbackFlow {
        println("getPackages...")

        Purchases.sharedInstance.getProducts(list.map { it.rcId }, object : GetStoreProductsCallback {
            override fun onError(error: PurchasesError) {
                println("getPackages:onError: $error")
                // An error emits an empty list, so collectors still receive a value.
                trySend(emptyList())
            }

            override fun onReceived(storeProducts: List<StoreProduct>) {
                println("getPackages:onReceived: ${storeProducts.map { it.name }}")

                val packages = buildList<ProductPackage> {
                    storeProducts.forEach { sp ->
                        list.firstOrNull { it.rcId == sp.id }?.let { product ->
                            add(ProductPackage(product, sp))
                        }
                    }
                }

                trySend(packages)
            }
        })

        // Keeps the flow open after its emission until the collector is cancelled.
        awaitClose {

        }
    }


    private fun getPopupProductPackage(): Flow<ProductPackage?> {
        // Checked before the flow is built; with no popup product, the caller gets a single null.
        val product = store.value?.popupProduct ?: return flowOf(null)

        return callbackFlow {
            Purchases.sharedInstance.getProducts(listOf(product.rcId), object : GetStoreProductsCallback {
                override fun onError(error: PurchasesError) {
                    println("getPopupProductPackage:onError: $error")
                    trySend(null)
                }

                override fun onReceived(storeProducts: List<StoreProduct>) {
                    println("getPopupProductPackage:onReceived: ${storeProducts.map { it.name }}")

                    // Only the first returned store product is used; an empty result emits null.
                    val pp = storeProducts.firstOrNull()?.let { sp ->
                        ProductPackage(product, sp)
                    }

                    trySend(pp)
                }
            })

            awaitClose { }
        }
    }

    private fun getPackages(): Flow<List<ProductPackage>> {
        return getPackages(get_productList)
    }

    private fun getSpecialPackages(): Flow<List<ProductPackage>> {
        return getPackages(get_specialProductList)
    }


    fun openStore(type: StoreType, inCall: Boolean) {
        // The sheet becomes visible at once, and its ActiveStore is filled in when the first
        // package list arrives.
        _state.update { it.copy(isVisible = true) }

        // Cancelling first stops an earlier collection, for example one for the other store type,
        // from overwriting the new one.
        packageFlowJob?.cancel()
        packageFlowJob = viewModelScope.launch {
            when (type) {
                StoreType.Standard -> getPackages()
                StoreType.Special -> getSpecialPackages()
            }.collect { list ->
                _state.update {
                    // Each emission replaces the whole ActiveStore. The image, title and
                    // description are set only for Special stores, packages are sorted by
                    // ascending rank, and showsDiscount mirrors inCall.
                    it.copy(store = ActiveStore(
                        type = type,
                        storeImage = if (type == StoreType.Special) get_storeImage() else null,
                        packages = list.sortedBy { product -> product.product.rank },
                        showsDiscount = inCall,
                        title = if (type == StoreType.Special) _store.value?.title else null,
                        description = if (type == StoreType.Special) _store.value?.message else null
                    ))
                }
            }
        }
    }

    fun closeStore() {
        // Cancelling stops collection, so a late package result cannot reopen the store after the
        // close.
        packageFlowJob?.cancel()
        _state.update { it.copy(isVisible = false, store = null) }
    }

    fun showProductPopup(withoutThreshold: Boolean = false) {
        if (showProductPopupJob != null) return

        showProductPopupJob = viewModelScope.launch {
            delay(200)

            // 5000 × 60 = 300000 ms, or five minutes.
            val duration = 5000.toLong() * 60
            // A missing timestamp counts as 0, so the elapsed time is large and the popup counts
            // as not seen. For example, a popup seen 4 minutes ago gives 240000 ≤ 300000, so it
            // stays hidden unless withoutThreshold is true.
            val didSeenShortTimeAgo = (
                (Instant.now().toEpochMilli() - (localStorage.getProductPopupSeenAt() ?: 0))
                    <=
                    duration
                )

            if (!didSeenShortTimeAgo || withoutThreshold)
                _productPopupState.update {
                    it.copy(
                        isVisible = true,
                        type = ProductPopupType.Default
                    )
                }

            // Cleared after the check so that a later call can try again. This method never writes
            // the seen time; onProductPopupBecomeVisible does.
            showProductPopupJob = null
        }
    }

    fun closeProductPopup() {
        _productPopupState.update { it.copy(isVisible = false, type = ProductPopupType.Default) }
    }

    /**
     * Opens at once with its own type, skipping the delay and the five-minute check that
     * showProductPopup applies.
     */
    fun showProductPopupForOutOfCoin() {
        _productPopupState.update {
            it.copy(
                isVisible = true,
                type = ProductPopupType.OutOfCoin
            )
        }
    }

    fun showProductPopupForSubscribeForMessage() {
        _productPopupState.update {
            it.copy(
                isVisible = true,
                type = ProductPopupType.SubscribeForMessage
            )
        }
    }

    fun onProductPopupBecomeVisible() {
        // Stores the current epoch-millis time, which showProductPopup compares against its
        // five-minute window.
        localStorage.setProductPopupSeenAt(Instant.now().toEpochMilli())
    }

}
