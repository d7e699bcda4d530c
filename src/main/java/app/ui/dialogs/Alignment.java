package app.ui.dialogs;

public enum Alignment {
  START, CENTER, END
}
