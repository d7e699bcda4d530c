/*
 * Abstract entry point for a remote service connection: builder(context) returns a Builder whose
 * build() rejects a null Context and returns a ServiceProviderImpl, which supplies connect,
 * setCallback and getService.
 */
package app.service.client;

import android.content.Context;
import android.os.RemoteException;

public abstract class ServiceProvider {
  public static Builder builder(Context context)
  {
    return new Builder(context);
  }

  public abstract void connect();

  public abstract void setCallback(ConnectionCallback callback);

  public abstract RemoteService getService() throws RemoteException;


  public static final class Builder {
    private final Context context;

    private Builder(Context context)
    {
      this.context = context;
    }

    public ServiceProvider build() {
      if (context == null) {
        throw new IllegalArgumentException("Please provide a valid Context.");
      }
      return new ServiceProviderImpl(context);
    }
  }
}
