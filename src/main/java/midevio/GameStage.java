/*
 * Links the game's screens to GameController: createScene and createMenuScene supply the play and
 * menu scenes, while openScene and closeScene build and drop screens by state code. State 2 opens
 * the title, 7 a white ColorScene, and 8 starts a SceneTask aimed at state 7; closeScene releases
 * the current scene only for states 2 and 7.
 */
package midevio;

import game.ColorScene;
import game.GameController;
import app.game.JsMIDlet;
import game.MenuScene;
import app.game.Scene;
import game.SceneTask;

public class GameStage extends GameController {

    public GameStage(JsMIDlet midlet, int fps, int scoreCount, byte firstState) {
        super(midlet, fps, scoreCount, firstState);
    }

    protected Scene createScene() {
        return new GameScene(midlet, this);
    }


    public void onEnter() {
    }


    public void onExit() {
    }

    protected Scene createMenuScene() {
        return new MenuScene(midlet, resources);
    }

    public void openScene(byte state, byte previous) {
        switch (state) {
            case 2: {
                currentScene = new TitleScene(midlet);
                currentScene.initScreen();
                break;
            }
            case 7: {
                currentScene = new ColorScene(midlet, this, 0xFFFFFF, 0, 0, 0, 0, 0);
                currentScene.initScreen();
                break;
            }
            case 8: {
                // State 8 assigns no currentScene; it only starts the task.
                new SceneTask(midlet, this, (byte) 7).start();
            }
        }
    }

    public void closeScene(byte state, byte next) {
        switch (state) {
            case 2:
            case 7:
                if (currentScene != null) {
                    currentScene.releaseResources();
                    currentScene = null;
                }
            default:
                break;
        }
    }
}
