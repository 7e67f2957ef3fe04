package contract

/**
 * Chooses the view creator for an item, for example by its media type.
 */
interface BannerViewCreatorProvider<T> {
    fun getViewCreator(item: T): BannerViewCreator<T>
}
