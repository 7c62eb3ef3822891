/*
 * Host that registers accept/reject callbacks under a string key and starts prompts that take a
 * message, a message type and a callback class.
 */
package prompt;

import org.jetbrains.annotations.NotNull;

public interface PromptHost {

    void registerAsCallback(@NotNull String key, @NotNull AcceptRejectCallback acceptRejectCallback);

    void startPrompt(boolean isSpecial, String message, String messageType, @NotNull Class<?> callbackClass);
}
