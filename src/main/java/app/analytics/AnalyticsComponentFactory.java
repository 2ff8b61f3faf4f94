/*
 * Adapts the analytics connector registrar's component-building lambda to the ComponentFactory
 * interface, so a component container can build that component.
 */
package app.analytics;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import m5.ComponentContainer;
import m5.ComponentFactory;

public final class AnalyticsComponentFactory implements ComponentFactory {
    /**
     * One shared instance is enough, since the factory keeps no state.
     */
    public static final AnalyticsComponentFactory INSTANCE = new AnalyticsComponentFactory();

    @Override
    public final Object create(ComponentContainer componentContainer) {
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(componentContainer);
    }
}
