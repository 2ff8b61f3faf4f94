/*
 * Supplies an integer configuration value by reading a long from an external flag source,
 * narrowing it to int and boxing it.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.e5_2;

import java.util.List;

public final class ConfigValueSupplier
  implements ConfigSupplier
{
  public static final ConfigValueSupplier INSTANCE = new ConfigValueSupplier();
  
  @Override
  public final Object getConfigInt()
  {
    List flags = FeatureFlags.allFlags;
    int i = (int)e5_2.n.b().B();
    return Integer.valueOf(i);
  }
}
