package app.service.client;

import android.content.Context;
import android.os.RemoteException;

/** Stand-in for the store's install-referrer service, which this host lacks: connecting reports it unavailable. */
final class ServiceProviderImpl extends ServiceProvider {
  static final int SERVICE_UNAVAILABLE = 1;

  private ConnectionCallback callback;

  ServiceProviderImpl(Context context) {}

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
