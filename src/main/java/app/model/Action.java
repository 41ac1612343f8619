package app.model;

// A command run when a menu entry, a button or a dialog answer is chosen
public interface Action {

   void perform();
}
