package cn.zaldarix.app.views.letterIndex4ListView;

/**
 * Shared letter index for the letter-indexed lists; one instance serves the whole app.
 */
public class LetterIndexer {
    private static LetterIndexer instance;

    private LetterIndexer() {
    }

    /**
     * Synchronized, so two threads calling at once cannot each create an instance; the first call
     * makes the one instance and later calls return it.
     */
    public static synchronized LetterIndexer getInstance() {
        if (instance == null) {
            instance = new LetterIndexer();
        }
        return instance;
    }
}
