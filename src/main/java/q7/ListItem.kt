package q7

/**
 * An item of a provider list (BaseProviderAdapter): each provider shows one kind of item.
 */
abstract class ListItem
