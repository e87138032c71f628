/*
 * Lists user-facing error kinds. Each constant pairs a fixed numeric code with a readable
 * description from its own override of getDescription. Codes run from 10 to 22 in declaration
 * order, one per constant.
 */
package com.renrotix.exceptions;

public enum UserErrorCode
{
	/**
	 * Codes 10 to 14 cover formula problems. The later codes cover datasheets, entries, state
	 * changes, types, connection rights and signatures.
	 */
	FORMULA_GENERAL_ERROR(10)
	{
		@Override
		public String getDescription()
		{
			return "General formula error";
		}
	},
	FORMULA_PARSE_ERROR(11)
	{
		@Override
		public String getDescription()
		{
			return "Formula parse error";
		}
	},
	FORMULA_DANGLING_REFERENCE(12)
	{
		@Override
		public String getDescription()
		{
			return "Dangling reference";
		}
	},
	FORMULA_SELF_REFERENCE(13)
	{
		@Override
		public String getDescription()
		{
			return "Self reference";
		}
	},
	FORMULA_CYCLE(14)
	{
		@Override
		public String getDescription()
		{
			return "Formula cycle";
		}
	},
	DATASHEET_GENERAL_ERROR(15)
	{
		@Override
		public String getDescription()
		{
			return "General datasheet error";
		}
	},
	ENTRY_VALUE_ERROR(16)
	{
		@Override
		public String getDescription()
		{
			return "Entry value error";
		}
	},
	DATASHEET_ACCESS_ERROR(17)
	{
		@Override
		public String getDescription()
		{
			return "Datasheet access error";
		}
	},
	STATE_CHANGE_ERROR(18)
	{
		@Override
		public String getDescription()
		{
			return "State change error";
		}
	},
	DATASHEET_OPTIMISTIC_LOCKING_ERROR(19)
	{
		@Override
		public String getDescription()
		{
			return "Datasheet optimistic locking error";
		}
	},
	TYPE_UPDATE_DENIED(20)
	{
		@Override
		public String getDescription()
		{
			return "Your are not allowed to change given type";
		}
	},
	INVALID_CONNECTION_DEFAULT_RIGHT_UPDATE(21)
	{
		@Override
		public String getDescription()
		{
			return "New default connection rights can not be applied";
		}
	},
	SIGNATURE_INVALIDATION_ERROR(22)
	{
		@Override
		public String getDescription()
		{
			return "Signatures will be invalidated, use force to allow override";
		}
	};

	/**
	 * Set once from the constant's declaration. It is held as a long, although every value shown
	 * fits in an int.
	 */
	private final long errorCode;

	UserErrorCode(final long code)
	{
		errorCode = code;
	}

	/**
	 * Returns the stored code, so FORMULA_CYCLE gives 14.
	 */
	public long getErrorCode()
	{
		return errorCode;
	}

	/**
	 * This method is abstract, so every constant must supply its own body. A new constant without
	 * one does not compile.
	 */
	public abstract String getDescription();

}
