package app.measurement;

/**
 * Stand-in for the measurement service holder that viewbinding.PairHolder's second constructor
 * takes. The app builds PairHolder only from two TextViews (app.search2.KeywordAdapter), so only
 * the type is needed here.
 */
public final class ServiceHolder
{
}
