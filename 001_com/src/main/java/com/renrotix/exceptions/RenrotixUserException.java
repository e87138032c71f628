package com.renrotix.exceptions;

/**
 * An error the user has to resolve, such as stored content that cannot be read. Unchecked, so it
 * passes through the formula and deserialisation code unchanged.
 */
public class RenrotixUserException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The message names the error code and its description, followed by the detail, for example a
	 * consistency problem.
	 */
	public RenrotixUserException(UserErrorCode errorCode, Object detail)
	{
		super(errorCode.getErrorCode() + " " + errorCode.getDescription() + ": " + detail);
	}
}
