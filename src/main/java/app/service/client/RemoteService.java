package app.service.client;

public interface RemoteService {
  String getReferrer();
}
