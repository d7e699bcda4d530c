package app.service.client;

import android.content.Context;
import android.os.RemoteException;

/** No referrer service is bound on this host: connecting reports that the service is unavailable. */
final class ServiceProviderImpl extends ServiceProvider {
  static final int SERVICE_UNAVAILABLE = 1;

  private final Context context;
  private ConnectionCallback callback;

  ServiceProviderImpl(Context context) {
    this.context = context.getApplicationContext();
  }

  @Override
  public void connect() {
    if (callback != null) {
      callback.onSetupFinished(SERVICE_UNAVAILABLE);
    }
  }

  @Override
  public void setCallback(ConnectionCallback callback) {
    this.callback = callback;
  }

  @Override
  public RemoteService getService() throws RemoteException {
    throw new RemoteException("Service not connected");
  }
}
