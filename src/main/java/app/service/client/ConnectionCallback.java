package app.service.client;

public interface ConnectionCallback {
  void onSetupFinished(int responseCode);

  void onServiceDisconnected();
}
